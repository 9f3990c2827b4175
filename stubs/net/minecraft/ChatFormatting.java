// Stand-in for the host: text colours and formats.
package net.minecraft;

public enum ChatFormatting { GOLD, BOLD, WHITE, AQUA, YELLOW, RED, GRAY, DARK_GRAY }
