/*
 * Separates ordinary group rows from placeholder rows for more, expand and collapse, and its
 * factories return BangItem objects typed this way.
 */
package com.prinodor.mmbang.business.bang.model.model;

public enum BangItemType {
   ITEM_BANG,
   ITEM_MORE_BANG,
   ITEM_EXPAND,
   ITEM_COLLAPSE;
   
   public static Bang.BangItem newMoreBangItem() {
	   return newItem(ITEM_MORE_BANG);
   }
   
   public static Bang.BangItem newExpandItem() {
	   return newItem(ITEM_EXPAND);
   }
   
   public static Bang.BangItem newCollapseItem() {
	   return newItem(ITEM_COLLAPSE);
   }
   
   /**
    * Every factory goes through here. Fields other than item_type keep their defaults, so getIcon
    * on such an item returns an empty string.
    */
   public static Bang.BangItem newItem(BangItemType type) {
		Bang.BangItem item = new Bang.BangItem();
		item.item_type = type;
		
		return item;
	}
}
