// Stand-in for the Tempad API's ActionType: an action that is carried out.
package earth.terrarium.tempad.api;

public enum ActionType { Execute }
