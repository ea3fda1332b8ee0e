/*
 * Tracks the user's shoes by MAC address in insertion order, and which one is currently in use.
 * Adding sets the in-use address when the map gets its first entry. Deleting the in-use shoe moves
 * it to the first remaining shoe, or back to "none" when the map empties.
 */
package com.system.gyro.shoesTest;

import android.util.Log;

import java.util.LinkedHashMap;

public class shoesList {
    /**
     * Keyed by MAC; the LinkedHashMap order decides which shoe takes over when the in-use one is
     * deleted.
     */
    public LinkedHashMap<String,shoesObj> shoesMap = new LinkedHashMap<String,shoesObj>();
    /**
     * "none" means no shoe is selected; cleanMap and the last deletion restore it.
     */
    public String useShoeAddress = "none";

    public shoesList(){
    }

    public void cleanMap(){
        shoesMap.clear();
        useShoeAddress = "none";
    }

    boolean checkShoesInMap(String MAC){
        shoesObj shoes = shoesMap.get(MAC);
        if(shoes == null)
            return false;
        return true;
    }

    /**
     * Returns true in both branches, whether the MAC was new or already known.
     */
    public boolean addShoesToMap(String MAC,String Name,String ShoesUrl,int Order){
        if(checkShoesInMap(MAC)== false){
            shoesObj aShoes = new shoesObj(MAC,Name,ShoesUrl,Order);
            // Putting records to shoesMap
            Log.i("aboyo22", "addShoesToMap: "+Name);
            shoesMap.put(MAC,aShoes);

            // Only the first shoe in an empty map becomes the in-use shoe automatically.
            if(shoesMap.size()==1)
                useShoeAddress = MAC;
            return true;
        }
        else{
            // Re-adding a known MAC updates only the name and order; the picture URL stays as
            // first stored.
            shoesMap.get(MAC).name = Name;
            shoesMap.get(MAC).setOrder(Order);
            if(shoesMap.size()==1)
                useShoeAddress = MAC;
            return true;
        }
    }

    /**
     * Returns false only for an unknown MAC.
     */
    public boolean deleteShoesFromMap(String MAC){
        if(checkShoesInMap(MAC)== true){
            shoesMap.remove(MAC);
            if(shoesMap.size()==0){
                useShoeAddress = "none";
            }else{
                // Deleting a shoe that is not in use leaves the selection as it was.
                if(MAC.equals(useShoeAddress)){
                    // fall back to the first remaining shoes
                    for(String shoes_addr : shoesMap.keySet()){
                        useShoeAddress = shoes_addr;
                        break;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns null for an unknown MAC, which callers reading fields straight away would
     * dereference.
     */
    public shoesObj getShoesFromMap(String MAC){
        if(checkShoesInMap(MAC)== true)
            return shoesMap.get(MAC);
        else
            return null;
    }

}
