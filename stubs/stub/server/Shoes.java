/*
 * Part of the web server stand-in (see WebServer): the maker's shoe catalogue, the styles, colours
 * and sizes of each model, which the app keeps in its Shoe and CategoryModel tables.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stub.server.WebServer.Reply;

import java.util.LinkedHashSet;
import java.util.Set;

final class Shoes {
    private Shoes() {
    }

    static void register(WebServer web) {
        Store store = web.store;
        // the maker's line: model M1, the Runner (style RN) in black and in white, sizes 24 to 28
        for (String color : new String[]{"Black", "White"}) {
            for (int size = 24; size <= 28; size++) {
                JsonObject shoe = new JsonObject();
                shoe.addProperty("shoeId", "RN-" + color.charAt(0) + size);
                shoe.addProperty("categoryModelId", "M1");
                shoe.addProperty("styleId", "RN");
                shoe.addProperty("styleName", "Runner");
                shoe.addProperty("color", color);
                shoe.addProperty("size", String.valueOf(size));
                store.catalogue.add(shoe);
            }
        }
        web.route("GET", "api/shoes/catalogue", request -> {
            if (store.user(request.token) == null) return Reply.unauthenticated();
            JsonArray shoes = new JsonArray();
            JsonArray models = new JsonArray();
            // a model lists each of its styles and colours once, by its first shoe
            Set<String> listed = new LinkedHashSet<>();
            for (JsonObject shoe : store.catalogue) {
                shoes.add(shoe);
                String model = shoe.get("categoryModelId").getAsString();
                if (listed.add(model + "/" + shoe.get("styleId").getAsString() + "/" + shoe.get("color").getAsString())) {
                    JsonObject row = new JsonObject();
                    row.addProperty("modelId", model);
                    row.addProperty("shoeId", shoe.get("shoeId").getAsString());
                    models.add(row);
                }
            }
            JsonObject body = new JsonObject();
            body.add("shoes", shoes);
            body.add("models", models);
            return Reply.ok(body);
        });
    }
}
