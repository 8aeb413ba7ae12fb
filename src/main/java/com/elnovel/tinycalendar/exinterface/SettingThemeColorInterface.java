/*
 * Declares a single no-argument callback, setThemeColor, for implementers to provide.
 */
package com.elnovel.tinycalendar.exinterface;

public interface SettingThemeColorInterface {
    void setThemeColor();
}
