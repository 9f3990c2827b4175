// Stand-in for the host: the client font.
package net.minecraft.client;

public class Font {}
