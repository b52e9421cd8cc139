/*
 * Holds a title and value pair parsed from JSON. Absent keys give empty strings, and toString
 * prefixes the pair with FoodMappingVO.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 食材邻居返回的食材VO
 */
public class FoodMapping {       
    /**
     * title : 猕猴桃搭档
     * value : 1月算起，每月苹果块或猕猴桃块；>＝6月，猕猴桃切半或切小片；
     */
    public String title;            
    public String value;         
    
    public FoodMapping(JSONObject jsobj){        
    	this.title = jsobj.optString("title");        
    	this.value = jsobj.optString("value");    
    }           
    
    public FoodMapping(){

    }

    @Override
    public String toString() {
        String titleString = "title="+this.title;
        String valueString = "value="+this.value;
        return "FoodMappingVO["+titleString+","+valueString+"]";
    }          
}
