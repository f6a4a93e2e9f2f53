/*
 * Describes one left-menu button: an image value for the normal state, one for the pressed state,
 * its label text and the Class to open when it is chosen.
 */
package com.jaltator.mimibox.Data;

/**
 * Data class of left menu function buttons and status
 */
public class LeftMenuData {

   public int image_normal;
   public int image_pressed;
   public String string;
   /**
    * Holds a Class object, not an instance. All four fields are public, so they can also be
    * changed without the setters.
    */
   public Class<?> jump_to_class;

   public LeftMenuData(int image_normal, int image_press,
                       String string, Class<?> to_class) {
      this.image_normal = image_normal;
      this.image_pressed = image_press;
      this.string = string;
      this.jump_to_class = to_class;
   }

   public void setImage_Normal(int _Image_normal) {
      this.image_normal = _Image_normal;
   }

   public int getImage_Normal() {
      return this.image_normal;
   }

   public void setImage_Press(int _Image_Press) {
      this.image_pressed = _Image_Press;
   }

   public int getImage_Press() {
      return this.image_pressed;
   }

   /**
    * The label accessors read and write the field named string.
    */
   public void setFunctionText(String _functionText) {
      this.string = _functionText;
   }

   public String getFunctionText() {
      return this.string;
   }

   public void setJump_to_class(Class<?> _Jump_to_class) {
      this.jump_to_class = _Jump_to_class;
   }

   public Class<?> getJump_to_class() {
      return this.jump_to_class;
   }


}
