/*
 * Empty class that declares no fields or methods and holds no state.
 */
package com.jaltator.mimibox.Constants;

public class Street_Star_App_Data {
}
