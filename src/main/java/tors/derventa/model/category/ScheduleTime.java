/*
 * Wraps a single time value, kept as text, from the time key.
 */
package tors.derventa.model.category;

import com.renmelor.ajp.json.JsonResponseParam;
import com.renmelor.ajp.json.Model;

public class ScheduleTime extends Model {

    @JsonResponseParam(Name = "time")
    public String Time;

}
