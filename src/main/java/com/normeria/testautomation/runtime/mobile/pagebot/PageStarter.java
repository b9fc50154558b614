/*
 * Starts the JavaFX window for the mobile bot. start loads the FXML layout, icon and stylesheet
 * from the classpath and shows the stage, and stop runs when the application shuts down.
 */
package com.normeria.testautomation.runtime.mobile.pagebot;

import com.normeria.testautomation.runtime.mobile.exception.FxmlFileReadingException;

import java.io.IOException;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class PageStarter extends Application
{
    private static final String PAGE_TITLE = "Mobile Bot";

    public static void main(String[] args)
    {
        // Builds an instance of this class and calls start on the JavaFX application thread;
        // returns only once the application exits.
        Application.launch(args);
    }

    @Override
    public void start(Stage primaryStage)
    {
        try
        {
            Parent root = FXMLLoader.load(PageStarter.class.getClassLoader().getResource("mobile-bot/mobile_bot.fxml"));
            primaryStage.setResizable(true);
            Scene scene = new Scene(root);
            primaryStage.setTitle(PAGE_TITLE);
            primaryStage.getIcons().add(new Image(PageStarter.class.getClassLoader().getResource("mobile-bot/icon.png").toString()));
            scene.getStylesheets().add(PageStarter.class.getClassLoader().getResource("mobile-bot/fx_stylesheet.css").toExternalForm());
            primaryStage.setScene(scene);
            primaryStage.show();
        }
        catch (IOException ioException)
        {
            // Wraps the checked IOException in an unchecked exception since start cannot declare
            // it.
            throw new FxmlFileReadingException(ioException);
        }
    }

    @Override
    public void stop() throws Exception
    {
        super.stop();
        // Runs after the JavaFX base stop so closing the application also calls
        // PageContent.destroyDriver.
        PageContent.destroyDriver();
    }
}
