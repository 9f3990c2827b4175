// Stand-in for the host: data fixer kinds (no fixing is done).
package net.minecraft.util.datafix;

public enum DataFixTypes { LEVEL }
