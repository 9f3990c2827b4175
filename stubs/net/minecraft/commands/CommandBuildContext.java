// Stand-in for the host: what command arguments may look up (nothing here).
package net.minecraft.commands;

public class CommandBuildContext {}
