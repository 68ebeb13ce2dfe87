// Stand-in for the Tempad API's ChrononHandler: the chronons a Tempad holds.
package earth.terrarium.tempad.api.tva_device;

import earth.terrarium.tempad.api.ActionType;

public class ChrononHandler {
    private int power;

    public ChrononHandler(int power) { this.power = power; }

    public int getPower() { return power; }

    public int extract(int amount, ActionType action) {
        int taken = Math.min(amount, power);
        power -= taken;
        return taken;
    }
}
