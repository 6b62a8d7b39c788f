/*
 * A picture-only label that acts as a button: each mouse click passes the same ActionEvent, built
 * once with the command "switchToPanelMode" and this label as its source, to the handler given to
 * the constructor.
 */
package com.ralnoro.workflow.studio.graphics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;

public class SwitchToPanelModeButton extends PictureOnlyLabel
{
    private ActionListener actionHandler;
    private ActionEvent myAction;
    
    public SwitchToPanelModeButton(ImageIcon img, String tooltipText, ActionListener actionHandler)
    {
        super(img, tooltipText);
        this.actionHandler = actionHandler;
        myAction = new ActionEvent(this, 0, "switchToPanelMode");
    }
    
    public void mouseClicked(MouseEvent evt)
    {
        actionHandler.actionPerformed(myAction);
    }
}
