package g3.moduletextonphoto.event

/** EventBus event: the text tool's introduction was touched, so the screens showing it close it. */
class TouchIntro
