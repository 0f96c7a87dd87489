/*
 * Response model for a lock notice: a title, a message and a boolean status, read from the
 * lockTitle, lockMessage and lockStatus keys.
 */
package tors.derventa.model;

import com.renmelor.ajp.json.JsonResponseParam;
import com.renmelor.ajp.json.Model;

public class Locker extends Model {

    @JsonResponseParam(Name = "lockTitle")
    public String Title;

    @JsonResponseParam(Name = "lockMessage")
    public String Message;

    @JsonResponseParam(Name = "lockStatus")
    public boolean LockStatus;
}
