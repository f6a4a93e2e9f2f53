package com.jaltator.mimibox.mimicamviewerjar.utils;

/**
 * Looks up a resource id in the app's R class by name, for jar code that cannot import the app's
 * R: getResourceIdByName("tv.fenlera.giraffe", "raw", "ca") reads tv.fenlera.giraffe.R$raw.ca.
 */
public class ResourcesUtil {

    /**
     * Returns 0 when the class or field does not exist.
     */
    public static int getResourceIdByName(String packageName, String type, String name) {
        try {
            // R$type is the nested class name, such as R$raw. Its fields are static, hence
            // getInt(null).
            Class<?> rClass = Class.forName(packageName + ".R$" + type);
            return rClass.getField(name).getInt(null);
        } catch (Exception e) {
            // A missing class or field, or a non-int field, gives 0, which is never a valid
            // resource id.
            e.printStackTrace();
            return 0;
        }
    }
}
