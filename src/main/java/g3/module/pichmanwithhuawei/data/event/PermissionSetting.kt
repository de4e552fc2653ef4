package g3.module.pichmanwithhuawei.data.event

/**
 * EventBus event: the user's answer to "open the settings to grant the permission?" (true: open
 * them, false: give up).
 */
class PermissionSetting(val boolean: Boolean)
