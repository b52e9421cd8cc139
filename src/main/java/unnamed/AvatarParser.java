/*
 * Static aliases that forward each call unchanged to the inherited UserInfoParser methods, so
 * callers can use either set of names.
 */
package unnamed;

import com.prinodor.mmbang.vo.UserInfoVO;

import org.json.JSONObject;

/**
 * UserInfoParser with the names its callers use.
 */
public class AvatarParser extends UserInfoParser {

    /**
     * The 100-pixel avatar of an "avatars" object.
     */
    public static String parse(JSONObject avatars) {
        return pickAvatar100(avatars);
    }

    public static UserInfoVO parseUser(String jsonResult) {
        return parseUserInfo(jsonResult);
    }

    /**
     * Takes the raw JSON text, unlike parse, which takes an already parsed avatars object.
     */
    public static String parseAvatar100(String jsonResult) {
        return parseAvatar100Url(jsonResult);
    }

    public static String parseAvatar160(String jsonResult) {
        return parseAvatar160Url(jsonResult);
    }
}
