/*
 * String codes for image categories; the private constructor makes INSTANCE the only object.
 */
package com.norlenor.BF365Shop.model.shopsetting;

public final  class ImageCategory {
    public final static ImageCategory INSTANCE = new ImageCategory();
    /*
    * "0"原狀 -> PHOTO
    * "4"價目表 -> PRICE_LIST
    * */
    public final static String PHOTO = "0";
    public final static String PRICE_LIST = "4";

    private ImageCategory() {

    }
}
