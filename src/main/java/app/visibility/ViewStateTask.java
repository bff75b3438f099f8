/*
 * Holds the data shared by both visibility tasks: the target screen ids, the JSON payload and the
 * timestamp compared with each ad's delay.
 */
package app.visibility;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class ViewStateTask extends BaseTask {

	public final HashSet<String> ids;
	public final JSONObject payload;
	public final long timestamp;

	public ViewStateTask(Host params, HashSet<String> ids, JSONObject json, long timestamp) {
		super(params);

		// The copy keeps later changes to the caller's set from altering which screens this task
		// touches.
		this.ids = new HashSet<>(ids);
		this.payload = json;
		this.timestamp = timestamp;
	}

}
