// Plain stand-in for the game's class: only the two spawn modifiers that apply to every banner.
package necesse.entity.objectEntity;

public class BannerOfWarObjectEntity {
    public static float BANNER_SPAWN_RATE_MODIFIER = 1.0f;
    public static float BANNER_SPAWN_CAP_MODIFIER = 1.0f;
}
