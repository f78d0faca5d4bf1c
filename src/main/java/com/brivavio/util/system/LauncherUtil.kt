/*
 * Makes a chosen package the default HOME launcher, clears that choice, and reads which HOME
 * activity currently resolves. The Activity overload of startSelected fills the shared fields
 * through init. Then intentForPosition builds the launch intent, and onIntentSelected may store it
 * as the preferred HOME with addPreferredActivity before starting it. Those two helpers read the
 * fields, so init must run first. The Context overload and clearSelected instead look up
 * PackageManager methods by name at runtime and keep no state, with getCurrentLauncher as their
 * guard.
 */
package com.brivavio.util.system

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import android.util.Log

object LauncherUtil {

    private const val TAG = "LauncherUtil"
    /**
     * Set by init and read by intentForPosition and onIntentSelected. It stays null until init
     * runs, so their !! calls throw before that.
     */
    private var packageManager: PackageManager? = null
    private var mIntent: Intent? = null
    /**
     * Holds every activity that answers MAIN with CATEGORY_HOME at the time of the last init. It
     * is not refreshed between calls.
     */
    private var mList: List<ResolveInfo>? = null
    private fun init(context: Context) {
        packageManager = context.applicationContext.packageManager
        mIntent = Intent("android.intent.action.MAIN", null)
        mIntent!!.addCategory(Intent.CATEGORY_HOME)
        mList = context.packageManager.queryIntentActivities(mIntent!!, 0)
    }

    private class DisplayResolveInfo(
        var ri: ResolveInfo?,
        var displayLabel: CharSequence?,
        var extendedInfo: CharSequence,
        var origIntent: Intent?
    ) {
        var displayIcon: Drawable? = null
    }

    /**
     * 设置主Launcher
     *
     * @param context context
     * @param packageName 应用包名
     * @param alwaysCheck true默认首选 false 只需选择
     */
    fun startSelected(context: Activity, packageName: String, alwaysCheck: Boolean) {
        init(context)
        var targetResolveInfo: ResolveInfo? = null
        // Takes the first HOME activity whose package matches, and logs each package checked on
        // the way.
        for (i in mList!!.indices) {
            Log.i(TAG, "recolve:" + mList!![i].activityInfo.packageName)
            if (mList!![i].activityInfo.packageName == packageName) {
                targetResolveInfo = mList!![i]
                break
            }
        }
        // Nothing is done when the package has no HOME activity. The last argument chooses whether
        // the choice is stored as the preferred HOME before the launch. The calling activity is
        // finished after the launch.
        targetResolveInfo ?: return
        onIntentSelected(context, targetResolveInfo, intentForPosition(targetResolveInfo, 0), alwaysCheck)
        context.finish()
    }

    /**
     * 设置主Launcher
     *
     * @param context     context
     * @param packageName 应用包名
     */
    fun startSelected(context: Context, packageName: String) {
        // Returns early when the package already is the resolved HOME, so no preference is
        // rewritten and nothing is launched.
        if (getCurrentLauncher(context) != null && getCurrentLauncher(context)!!.activityInfo.packageName == packageName) {
            return
        }
        val mPm = context.packageManager
        val intent = Intent("android.intent.action.MAIN", null)
        intent.addCategory(Intent.CATEGORY_HOME)
        val allApps = mPm.queryIntentActivities(intent, 0)
        var targetLauncher: ComponentName? = null
        var targetResolveInfo: ResolveInfo? = null

        val mPreferredComponents = arrayOfNulls<ComponentName>(allApps.size)
        var found = false
        // Every HOME activity goes into the set the preference is chosen over. The loop does not
        // stop at a match, so with several HOME activities in the package the last one wins.
        // Example: three HOME activities with the package at index 1 give a set of three names and
        // index 1 as the target.
        for (i in allApps.indices) {
            val ri = allApps[i]

            val className = ComponentName(ri.activityInfo.packageName, ri.activityInfo.name)
            mPreferredComponents[i] = className
            if (ri.activityInfo.packageName == packageName) {
                targetLauncher = className
                targetResolveInfo = ri
                found = true
            }
        }
        if (targetLauncher != null) {

            try {
                // 通过反射调用隐藏接口替换默认桌面
                val replacePreferredActivityMethod =
                    mPm.javaClass.getMethod(
                        "replacePreferredActivity",
                        IntentFilter::class.java,
                        Integer.TYPE,
                        Array<ComponentName>::class.java,
                        ComponentName::class.java
                    )
                Log.i(TAG, "replacePreferredActivity:$replacePreferredActivityMethod")

                // The filter declares MAIN with HOME and DEFAULT, matching the intent that
                // getCurrentLauncher resolves.
                val cf = IntentFilter()
                cf.addAction(Intent.ACTION_MAIN)
                cf.addCategory(Intent.CATEGORY_HOME)
                cf.addCategory(Intent.CATEGORY_DEFAULT)

                // Replaces any stored HOME preference with one for targetLauncher over the whole
                // set, at match MATCH_CATEGORY_EMPTY.
                replacePreferredActivityMethod.invoke(
                    mPm,
                    cf,
                    IntentFilter.MATCH_CATEGORY_EMPTY,
                    mPreferredComponents,
                    targetLauncher
                )
                if (found) {
                    // The package must also have a launch intent, or the !! throws. That exception
                    // is caught below, after the preference has already been replaced. The
                    // component is then set to the HOME activity itself.
                    val mIntent = mPm.getLaunchIntentForPackage(targetResolveInfo!!.activityInfo.packageName)!!
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT or Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)
                    val ac = targetResolveInfo.activityInfo
                    mIntent.component = ComponentName(ac.applicationInfo.packageName, ac.name)
                    context.startActivity(mIntent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(TAG, "设置主Launcher异常：$e")
            }

        }


    }

    /**
     * 清除主Launcher
     *
     * @param context     上下文
     * @param packageName 包名
     */
    fun clearSelected(context: Context, packageName: String) {
        // Clears only when the package is the resolved default or when nothing resolves. Any other
        // current launcher makes this return.
        if (getCurrentLauncher(context) != null && getCurrentLauncher(context)!!.activityInfo.packageName != packageName) {
            return
        }
        val mPm = context.packageManager
        try {
            val clearPackagePreferredActivities = mPm.javaClass.getMethod(
                "clearPackagePreferredActivities",
                String::class.java
            )
            Log.i(TAG, "clearPackagePreferredActivities:$clearPackagePreferredActivities")
            // Removes the preferred activity mappings whose activities the package implements, not
            // only its HOME preference.
            clearPackagePreferredActivities.invoke(mPm, packageName)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "清除主Launcher异常：$e")
        }

    }

    /**
     * 查找当前得默认Launcher应用
     *
     * @param context context
     * @return ResolveInfo
     */
   fun getCurrentLauncher(context: Context): ResolveInfo? {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        val mPm = context.packageManager
        // With flags 0 the result is whatever the system would start for HOME, or null when
        // nothing resolves.
        return mPm.resolveActivity(intent, 0)
    }

    private fun intentForPosition(ri: ResolveInfo?, position: Int): Intent? {
        val dri = DisplayResolveInfo(
            ri,
            null,
            ri!!.activityInfo.packageName,
            packageManager!!.getLaunchIntentForPackage(ri.activityInfo.packageName)
        )
        Log.e(TAG, "LauncherUtil:" + dri.origIntent)
        // Falls back to a copy of the shared HOME intent when the package has no launch intent.
        // Either way, the copy's component is then replaced with the HOME activity from ri.
        val intent = Intent(if (dri.origIntent != null) dri.origIntent else mIntent)
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT or Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)
        val ac = dri.ri!!.activityInfo
        intent.component = ComponentName(ac.applicationInfo.packageName, ac.name)
        return intent
    }

    private fun onIntentSelected(context: Context, ri: ResolveInfo?, intent: Intent?, alwaysCheck: Boolean) {


        // Without alwaysCheck, no preference is stored and the intent is only started.
        if (alwaysCheck) {
            var filter: IntentFilter?
            filter = IntentFilter()

            // The filter copies the intent's action and categories and adds DEFAULT, since
            // implicit starts only resolve DEFAULT activities.
            if (intent!!.action != null) {
                filter.addAction(intent.action)
            }
            val categories = intent.categories
            if (categories != null) {
                for (cat in categories) {
                    filter.addCategory(cat)
                }
            }
            filter.addCategory(Intent.CATEGORY_DEFAULT)

            // Keeps only the category bits of the match score, to tell whether the activity
            // matched by MIME type.
            val cat = ri!!.match and IntentFilter.MATCH_CATEGORY_MASK
            val data = intent.data
            if (cat == IntentFilter.MATCH_CATEGORY_TYPE) {
                val mimeType = intent.resolveType(context)
                if (mimeType != null) {
                    try {
                        filter.addDataType(mimeType)

                    } catch (e: IntentFilter.MalformedMimeTypeException) {
                        Log.w("ResolverActivity", e)
                        // A malformed type leaves filter null, which skips storing the preference
                        // but not the launch below.
                        filter = null

                    }

                }
            }
            // Reached only for intents that carry data with a scheme. The scheme is added unless
            // the match was by type and the scheme is file or content. Then the first matching
            // authority and path of ri's filter are copied.
            if (data != null && data.scheme != null) {
                // We need the data specification if there was no type,
                // OR if the scheme is not one of our magical "file:"
                // or "content:" schemes (see IntentFilter for the reason).
                if (cat != IntentFilter.MATCH_CATEGORY_TYPE || "file" != data.scheme && "content" != data.scheme
                ) {
                    filter!!.addDataScheme(data.scheme)

                    // Look through the resolved filter to determine which part
                    // of it matched the original Intent.
                    val aIt = ri.filter.authoritiesIterator()
                    if (aIt != null) {
                        while (aIt.hasNext()) {
                            val a = aIt.next()
                            if (a.match(data) >= 0) {
                                val port = a.port
                                filter.addDataAuthority(a.host, if (port >= 0) Integer.toString(port) else null)
                                break
                            }
                        }
                    }
                    val pIt2 = ri.filter.pathsIterator()
                    if (pIt2 != null) {
                        val path = data.path
                        while (path != null && pIt2.hasNext()) {
                            val pMatcher = pIt2.next()
                            if (pMatcher.match(path)) {
                                filter.addDataPath(pMatcher.path, pMatcher.type)
                                break
                            }
                        }
                    }
                }
            }
            if (filter != null) {
                // The preference is stored over every HOME activity from init, using the highest
                // match score among them. Example: scores 3, 7 and 5 give bestMatch 7. On this
                // path intentForPosition has always set intent.component.
                val N = mList!!.size
                val set = arrayOfNulls<ComponentName>(N)
                var bestMatch = 0
                for (i in 0 until N) {
                    val r = mList!![i]
                    set[i] = ComponentName(r.activityInfo.packageName, r.activityInfo.name)
                    if (r.match > bestMatch) bestMatch = r.match
                }
                packageManager!!.addPreferredActivity(filter, bestMatch, set, intent.component!!)
            }
        }
        if (intent != null) {
            context.startActivity(intent)

        }


    }


}
