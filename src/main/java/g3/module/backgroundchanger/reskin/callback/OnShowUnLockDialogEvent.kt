package g3.module.backgroundchanger.reskin.callback

/** EventBus event: a locked item was tapped, the host should offer its unlock dialog. */
class OnShowUnLockDialogEvent
