/*
 * getShoeCatalogue answers with this; Gson fills the database entity classes directly, with no
 * separate model between.
 */
package project.main.api.model

import com.daldazo.smartcube.database.CategoryModelEntity
import com.daldazo.smartcube.database.ShoeEntity

/** The server's shoe catalogue, in the form of the tables that keep it. */
class ShoeCatalogue {
    val shoes: List<ShoeEntity> = emptyList()
    val models: List<CategoryModelEntity> = emptyList()
}
