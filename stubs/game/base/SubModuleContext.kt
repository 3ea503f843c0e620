// Stand-in for the game SDK framework's module context (host code, not available).
package game.base

import android.content.Context
import org.json.JSONObject

class SubModuleContext(val context: Context, val config: JSONObject)
