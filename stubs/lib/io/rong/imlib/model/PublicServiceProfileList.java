// Replaces PublicServiceProfileList of the RongCloud IM SDK: a small replacement written for this project.
package io.rong.imlib.model;

import java.util.ArrayList;

/**
 * Result of a public service search.
 */
public class PublicServiceProfileList {
    private final ArrayList<PublicServiceProfile> publicServiceData = new ArrayList<>();

    public ArrayList<PublicServiceProfile> getPublicServiceData() {
        return publicServiceData;
    }
}
