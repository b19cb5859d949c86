/* Part of the Facebook SDK stand-in (see FacebookSdk): the signed-in user's names. */
package com.facebook;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Profile {
    private static Profile current;
    private final String id;
    private final String firstName;
    private final String middleName;
    private final String lastName;

    public Profile(String id, String firstName, String middleName, String lastName) {
        this.id = id;
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    /** The names that are given, joined with blanks. */
    public String getName() {
        // This stub joins the given names, whereas Facebook's Profile returns the name it was
        // built with.
        List<String> names = new ArrayList<>();
        for (String name : new String[] {firstName, middleName, lastName}) {
            if (!TextUtils.isEmpty(name)) {
                names.add(name);
            }
        }
        return TextUtils.join(" ", names);
    }

    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse("https://graph.facebook.com/" + id + "/picture").buildUpon()
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height)).build();
    }

    @Override
    public String toString() {
        return "Profile{id=" + id + ", name=" + getName() + "}";
    }
}
