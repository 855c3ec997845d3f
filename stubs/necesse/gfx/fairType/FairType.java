// Plain stand-in for the game's class: formatted text, kept as the string it was parsed from.
package necesse.gfx.fairType;

public class FairType {
    private final String parseString;

    public FairType(String parseString) {
        this.parseString = parseString;
    }

    public String getParseString() {
        return parseString;
    }
}
