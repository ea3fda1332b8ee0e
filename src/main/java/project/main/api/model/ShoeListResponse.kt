/*
 * queryShoesByMac answers with this, its snake_case keys mapped through SerializedName.
 */
package project.main.api.model

import com.google.gson.annotations.SerializedName

/** The shoes the server knows by their BLE addresses. */
class ShoeListResponse {
    @SerializedName("shoe_list")
    val shoeList: List<ShoeItem> = emptyList()

    /** Ordered by address. */
    class ShoeItem : Comparable<ShoeItem> {
        val mac: String = ""
        /** the scan mode the shoe works in */
        val mode: Int = 0
        val nickname: String = ""
        val name: String = ""
        val size: String = ""
        @SerializedName("shoe_id")
        val shoeId: String = ""

        // Plain string order on mac, so sorting puts an address starting "0A" before one starting
        // "1B". Two items with the same address compare equal whatever their other fields.
        override fun compareTo(other: ShoeItem): Int = mac.compareTo(other.mac)
    }
}
