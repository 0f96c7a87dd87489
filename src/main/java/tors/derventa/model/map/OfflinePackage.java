/*
 * Pairs an offline map package name with its URL, both read from the JSON keys name and url.
 */
package tors.derventa.model.map;

import com.renmelor.ajp.json.JsonResponseParam;
import com.renmelor.ajp.json.Model;

public class OfflinePackage extends Model{
    @JsonResponseParam(Name = "name")
    public String PackageName;

    @JsonResponseParam(Name = "url")
    public String PackageUrl;
}
