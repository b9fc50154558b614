/*
 * Listens to global keyboard events through jnativehook to open and cancel a screen-area
 * selection. start registers the native hook and adds a fresh listener bound to the given stage;
 * one key code opens a SelectionRectangle, another stops capture and any open selection. stop is
 * static and is also called by ImageSnippingListenerImpl once an element is saved.
 */
package com.normeria.testautomation.runtime.screenbot.imagebot;

import com.normeria.testautomation.runtime.testng.exception.desktop.imagebot.ImageBotException;

import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.EventHandler;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.apache.commons.lang3.SystemUtils;
import org.jnativehook.GlobalScreen;
import org.jnativehook.NativeHookException;
import org.jnativehook.keyboard.NativeKeyEvent;
import org.jnativehook.keyboard.NativeKeyListener;

public class ScreenCaptureKeyListener implements NativeKeyListener {
	
	/**
	 * start turns this package logger off to silence the hook library's own logging.
	 */
	private static final Logger logger = Logger.getLogger(GlobalScreen.class.getPackage().getName());
	SelectionRectangle selectionRectangle;
	private Stage parentWindow;
    private static final ScreenCaptureKeyListener SCREEN_CAPTURE_KEY_LISTENER = new ScreenCaptureKeyListener();
    /**
     * Listener added by the latest start; stop removes this one when not on Windows.
     */
    private static ScreenCaptureKeyListener keyListener;
	
	private ScreenCaptureKeyListener(){
	};
	
	@Override
	public void nativeKeyPressed(NativeKeyEvent e) {
		
		// selectionRectangle is never reset, so a given listener opens at most one selection.
		if (e.getKeyCode() == 29 && selectionRectangle == null){
			selectionRectangle = new SelectionRectangle();
			if(parentWindow!=null){			
			// The close handler replaces any earlier one on the stage and stops both capture and
			// the selection.
			parentWindow.setOnCloseRequest(new EventHandler<WindowEvent>() {
			        public void handle(WindowEvent event) {
			            stop();
			            selectionRectangle.stop();
			        }
			    });
			}
			selectionRectangle.start();
		}
		
		if (e.getKeyCode() == 1){
			stop();
			// The null check covers a cancel key pressed before any selection was opened.
			if(selectionRectangle!=null){
				selectionRectangle.stop();
			}
		}
	}

	@Override
	public void nativeKeyReleased(NativeKeyEvent e) {
	}

	@Override
	public void nativeKeyTyped(NativeKeyEvent e) {
	}
	
	/**
	 * Each call creates and adds a new listener.
	 */
	public static void start(Stage parentWindow){
		logger.setLevel(Level.OFF);
		try {
		    GlobalScreen.registerNativeHook();
		}
		catch (NativeHookException registerException) {
			throw new ImageBotException("Exception occurred while registering the native key listener for the screen snipping!", registerException);
		}
        keyListener = new ScreenCaptureKeyListener();
        keyListener.setParentWindow(parentWindow);
        GlobalScreen.addNativeKeyListener(keyListener);
	}
	
	/**
	 * An unregister failure is only printed and otherwise ignored. Off Windows only the key listener is removed:
	 * jnativehook 2.1's unregisterNativeHook ends the JVM on X11.
	 */
	public static void stop(){
		if (!SystemUtils.IS_OS_WINDOWS) {
			GlobalScreen.removeNativeKeyListener(keyListener);
			return;
		}
		try {
		    GlobalScreen.unregisterNativeHook();
		}
		catch (NativeHookException e) {
		    System.err.println("Exception occurred while un registering the native key listener!");
		}
	}

	public Stage getParentWindow() {
		return parentWindow;
	}

	public void setParentWindow(Stage parentWindow) {
		this.parentWindow = parentWindow;
	}

}
