/*
 * API endpoint templates. Each holds a full URL with placeholders such as {langId}, {cityId}, {0}
 * and {1}. One entry is passed with an id to Utility.GenerateUrl, as the SubCategory entry is in
 * SubCategoryPreload.
 */
package tors.derventa.enumeration;

public enum UrlEnum 
{		
	Config("http://tourism.example/api/config/{langId}/2"),
	CityCategories("http://tourism.example/api/city/{langId}/{0}?mapIconSize={1}"),
	Categories("http://tourism.example/api/category/{langId}/{0}"),
	SubCategory("http://tourism.example/api/subcategory/{langId}/{0}"),
	TouristObject("http://tourism.example/api/object/{langId}/{0}"),
	Map("http://tourism.example/api/city-map/{langId}/{0}?mapIconSize={1}"),
	Schedule("http://tourism.example/api/schedule/{langId}/{0}"),
	OfflineMapPackages("http://tourism.example/api/map-files"),
	Search("http://tourism.example/api/search/{langId}/{cityId}?q={0}"),
	PhotoAlbum("http://tourism.example/api/photo-album/{langId}/{0}");
	
	/**
	 * Raw template string. Nothing in this enum substitutes its placeholders.
	 */
	public String Value;
	
	UrlEnum(String value)
	{
		Value = value;
	}
	
	
}
