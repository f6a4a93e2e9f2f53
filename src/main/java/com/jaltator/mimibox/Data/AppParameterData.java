package com.jaltator.mimibox.Data;

import java.io.Serializable;

/**
 * Written with ObjectSeriliableTool; iconCreate "1" records that the home-screen shortcut was
 * requested.
 */
public class AppParameterData implements Serializable {
    /**
     * Kept fixed so data written earlier still reads after fields are added.
     */
    private static final long serialVersionUID = 1L;

    public String iconCreate;
}
