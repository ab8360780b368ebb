// Stand-in for CraftBukkit's server class of v1_13_R2 (1.13): its package names the version. Players get the
// command list on join; tab requests pass ProtocolLib's listeners when it is installed.
package org.bukkit.craftbukkit.v1_13_R2;

import standin.StandInServer;

public class CraftServer extends StandInServer {
}
