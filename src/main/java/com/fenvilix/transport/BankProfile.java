/*
 * Per-bank branding for the terminal screens: logo text, bank name, greeting and three packed int
 * values named accent, surface and background. BankOpening sends one of these constants to the
 * client when a menu opens.
 */
package com.fenvilix.transport;

public enum BankProfile {
    MUFG("MUFG", "三菱UFJ銀行", "いつもの安心を、ここに。", -3895404, -13622487, -15262941),
    SMBC("SMBC", "三井住友銀行", "あなたの毎日に、確かな安心。", -5654133, -14338769, -15458527),
    SEVEN("7 BANK", "セブン銀行", "いつでも、あなたのそばに。", -2970749, -13357015, -15129566);

    public final String logo, name, greeting;
    public final int accent, surface, background;

    BankProfile(String logo, String name, String greeting, int accent, int surface, int background) {
        this.logo = logo;
        this.name = name;
        this.greeting = greeting;
        this.accent = accent;
        this.surface = surface;
        this.background = background;
    }
}
