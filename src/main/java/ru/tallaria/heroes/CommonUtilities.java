package ru.tallaria.heroes;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {
    /**
     * Base URL of the Demo Server (such as http://my_host:8080/gcm-demo)
     */
	static final String SERVER_URL = "http://192.168.1.57:8080/gcm-demo";

		
    /**
     * Google API project id registered to use GCM.
     */
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID"; 

    /**
     * Tag used on log messages.
     */
    static final String TAG = "ru.tallaria.heroes";

    /**
     * Intent used to display a message in the screen.
     */
    static final String DISPLAY_MESSAGE_ACTION = 
            "ru.tallaria.heroes.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        // Receivers must register for DISPLAY_MESSAGE_ACTION and read the text from EXTRA_MESSAGE;
        // a null message is still sent.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        // Delivery is asynchronous: this returns before any registered receiver runs.
        context.sendBroadcast(intent);
    }
}
