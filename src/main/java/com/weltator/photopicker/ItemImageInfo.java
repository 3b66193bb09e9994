/*
 * Serializable record of one image's id, path, orientation, size and picker selection state.
 */
package com.weltator.photopicker;

import java.io.Serializable;

public class ItemImageInfo implements Serializable {

    public long imageId;
    public String filePath;
    public String orientation;
    public long size;
    public boolean isChecked = false;

}
