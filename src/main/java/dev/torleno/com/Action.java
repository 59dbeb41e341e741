/*
 * Action string constants, each one's value equal to its own name.
 */
package dev.torleno.com;

public class Action { 
	    public final static String ACTION_MULTIPLE_PICK         = "ACTION_MULTIPLE_PICK"; 
	    public final static String ACTION_PICK                  = "ACTION_PICK"; 
}
