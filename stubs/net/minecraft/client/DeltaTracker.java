// Stand-in for the host: frame timing (unused here).
package net.minecraft.client;

public class DeltaTracker {}
