// Stand-in for Jade's IPluginConfig: the player's settings, which Animal Care does not read.
package snownee.jade.api.config;

public interface IPluginConfig {
}
