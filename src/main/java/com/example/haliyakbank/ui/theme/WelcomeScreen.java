package com.example.haliyakbank.ui.theme;

import android.app.Application;

/**
 * Empty Application subclass.
 */
public class WelcomeScreen extends Application {

}
