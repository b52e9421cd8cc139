/*
 * Holds the outcome fields of a server reply: a code, a success flag and a message.
 */
package unnamed;

import org.json.JSONObject;

public class RequestState {

    /**
     * 错误码
     */
    public int code ;
    /**
     * success : true/false
     */
    public boolean success;
    /**
     * message : string
     */
    public String message;


    public RequestState() {
    }

    public RequestState(JSONObject jsobj) {
        // Defaults to -1 when code is missing, so an absent code differs from 0. success defaults
        // to false and message to an empty string.
        this.code = jsobj.optInt("code",-1);
        this.success = jsobj.optBoolean("success");
        this.message = jsobj.optString("message");
    }

    @Override
    public String toString() {
        String codeString = "code="+this.code;
        String successString = "success="+this.success;
        String messageString = "message="+this.message;
        return "RequestStateVO["+codeString+","+successString+","+messageString+"]";
    }
}
