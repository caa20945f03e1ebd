// Stand-in for Forge's Capability: one per type name, registered through RegisterCapabilitiesEvent.
package net.minecraftforge.common.capabilities;

public class Capability<T> {
    private boolean registered;

    public boolean isRegistered() {
        return registered;
    }

    void register() {
        registered = true;
    }
}
