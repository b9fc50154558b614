/*
 * JavaFX launcher window offering three image buttons, one each for the page bot, recorder and
 * service recorder. Clicking a button stores the matching Bots value in PageBot.selectedBot,
 * starts PageBot.runBot on a new thread and closes the window. Button images and the taskbar icon
 * load from classpath paths under pagebot/.
 */
package com.normeria.testautomation.runtime.pagebot;

import com.normeria.testautomation.runtime.main.PageBot;

import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class PageRecorderSelector extends Application implements EventHandler<ActionEvent> {

    private Button pageBotButton;
    private Button recorderButton;
    private Button serviceRecorderButton;

    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Bot Selector");
        // An undecorated stage has no title bar, so the title only shows in places such as the
        // taskbar.
        primaryStage.initStyle(StageStyle.UNDECORATED);

        Image pageBotImg = new Image("pagebot/pageboticon.png");
        Image recorderImg = new Image("pagebot/recordericon.png");
        Image serviceRecorderImg = new Image("pagebot/servicerecordericon.png");


        pageBotButton = new Button();
        recorderButton = new Button();
        serviceRecorderButton = new Button();

        pageBotButton.setGraphic(new ImageView(pageBotImg));
        recorderButton.setGraphic(new ImageView(recorderImg));
        serviceRecorderButton.setGraphic(new ImageView(serviceRecorderImg));

        pageBotButton.setStyle("-fx-background-color:transparent;-fx-cursor: hand;");
        recorderButton.setStyle("-fx-background-color:transparent;-fx-cursor: hand;");
        serviceRecorderButton.setStyle("-fx-background-color:transparent;-fx-cursor: hand;");

        // StackPane centres all three buttons on the same spot; these offsets of -200, 0 and +200
        // pixels spread them into a row across the 600-pixel-wide scene.
        pageBotButton.setTranslateX(-200);
        pageBotButton.setTranslateY(0);
        recorderButton.setTranslateX(0);
        recorderButton.setTranslateY(0);
        serviceRecorderButton.setTranslateX(200);
        serviceRecorderButton.setTranslateY(0);

        // All three buttons share this instance as handler; handle tells them apart by comparing
        // the event source by identity.
        pageBotButton.setOnAction(this);
        recorderButton.setOnAction(this);
        serviceRecorderButton.setOnAction(this);

        StackPane layout = new StackPane();
        layout.getChildren().add(pageBotButton);
        layout.getChildren().add(recorderButton);
        layout.getChildren().add(serviceRecorderButton);

        // Scene
        Scene scene = new Scene(layout, 600, 248);
        // Add favicon
        Image iconImg = new Image("pagebot/taskbaricon.png");
        primaryStage.getIcons().add(iconImg);
        primaryStage.setScene(scene);
        primaryStage.show();

    }

    @Override
    public void handle(ActionEvent event) {
        if (event.getSource() == pageBotButton) {
            // The selection must be stored before the thread starts, because runBot is launched
            // right after and reads PageBot.selectedBot.
            PageBot.selectedBot = Bots.PageBot;
        }
        if (event.getSource() == recorderButton) {
            PageBot.selectedBot = Bots.Recorder;
        }
        if (event.getSource() == serviceRecorderButton) {
            PageBot.selectedBot = Bots.ServiceRecorder;
        }

        // runBot runs off the JavaFX application thread, so the window can close at once and the
        // UI thread is not blocked.
        new Thread(() -> PageBot.runBot()).start();

        // Whichever button fired, its scene's window is this stage, so closing it dismisses the
        // selector.
        Node source = (Node) event.getSource();
        Stage stage = (Stage) source.getScene().getWindow();
        stage.close();
    }

}
