/*
 * Serializable record of one menu entry: a command string, an id and a display name, each stored
 * and returned unchanged. Nothing here runs or parses the command.
 */
package com.ixdeto.sdk.ui.bean;

import java.io.Serializable;

/**
 * A tab of the program list.
 */
public class Menus implements Serializable {
    private String command;
    private String menuId;
    private String menuName;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }
}
