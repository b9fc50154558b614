/*
 * Static helpers that act as a user on JavaFX windows from a thread that is not the FX thread. fx
 * hops onto the FX thread and blocks for the result, and waitFor polls a probe every 200 ms for up
 * to 60 s. window and answer combine the two to find a scene or a dialog. answer fills a dialog's
 * text fields, presses OK and waits until its window is gone.
 */
package com.normeria.testautomation.runtime.mobile;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TextField;
import javafx.stage.Window;

/**
 * What a user of a JavaFX window does, for the user programs the mobile tests run: waits for a window, types into
 * fields and presses buttons on the FX thread, answers the dialogs.
 */
public final class FxUser {

	private FxUser() {
	}

	public static <T> T fx(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		Platform.runLater(task);
		return task.get();
	}

	/** Presses a button later, for buttons whose action waits on a dialog. */
	public static void press(Button button) {
		// fire runs later on the FX thread and this returns at once; calling it through fx would
		// block until a dialog opened by the action was closed.
		Platform.runLater(button::fire);
	}

	/**
	 * Returns the first non-null value; it throws instead of exiting when time runs out, and an
	 * IllegalStateException from the probe counts as not yet.
	 */
	public static <T> T waitFor(Callable<T> probe) throws Exception {
		long end = System.currentTimeMillis() + 60_000;
		while (System.currentTimeMillis() < end) {
			try {
				T value = probe.call();
				if (value != null)
					return value;
			} catch (IllegalStateException toolkitNotStartedYet) {
				// the window program has not started JavaFX yet
			}
			Thread.sleep(200);
		}
		throw new IllegalStateException("Timed out waiting");
	}

	/** The showing window whose scene has a node with this id. */
	public static Scene window(String id) throws Exception {
		// Scene.lookup takes a CSS selector, so an id is given in the form "#name".
		return waitFor(() -> fx(() -> Window.getWindows().stream().filter(Window::isShowing).map(Window::getScene)
				.filter(s -> s.lookup(id) != null).findFirst().orElse(null)));
	}

	/** Fills the text fields of the showing dialog in order and presses its OK button. */
	public static void answer(String... texts) throws Exception {
		// Only a showing window whose root is a DialogPane with an OK button counts.
		DialogPane pane = waitFor(() -> fx(() -> Window.getWindows().stream().filter(Window::isShowing)
				.map(w -> w.getScene().getRoot()).filter(r -> r instanceof DialogPane).map(r -> (DialogPane) r)
				.filter(p -> p.lookupButton(ButtonType.OK) != null).findFirst().orElse(null)));
		fx(() -> {
			List<TextField> fields = new ArrayList<>();
			collect(pane, fields);
			for (int i = 0; i < texts.length; i++)
				fields.get(i).setText(texts[i]);
			((Button) pane.lookupButton(ButtonType.OK)).fire();
			return null;
		});
		// The wait ends when the pane's scene or window is gone or hidden, so a following call
		// cannot find the same dialog again.
		waitFor(() -> fx(() -> pane.getScene() == null || pane.getScene().getWindow() == null
				|| !pane.getScene().getWindow().isShowing() ? true : null));
	}

	/**
	 * Depth-first over the node tree, so text fields come in the order of their parents' children.
	 */
	private static void collect(Node node, List<TextField> fields) {
		if (node instanceof TextField)
			fields.add((TextField) node);
		if (node instanceof Parent)
			for (Node child : ((Parent) node).getChildrenUnmodifiable())
				collect(child, fields);
	}
}
