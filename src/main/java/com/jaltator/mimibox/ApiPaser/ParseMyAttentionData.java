/*
 * Empty class that declares no fields or methods and holds no state.
 */
package com.jaltator.mimibox.ApiPaser;

public class ParseMyAttentionData {
}
