/*
 * Response wrapper holding the single Config object found under the JSON key config.
 */
package tors.derventa.model;

import com.renmelor.ajp.json.JsonResponseParam;
import com.renmelor.ajp.json.Model;

import tors.derventa.model.config.Config;

public class ConfigModel extends Model {

    @JsonResponseParam(Name = "config")
    public Config Config;
}
