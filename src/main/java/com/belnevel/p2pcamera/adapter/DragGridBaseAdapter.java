/*
 * Contract for a grid adapter that moves one item and hides another.
 */
package com.belnevel.p2pcamera.adapter;

public interface DragGridBaseAdapter { 
  
    
    void reorderItems(int originalPosition, int newPosition);   
  
      
  
    void setHideItem(int hidePosition);  

      
  
}
