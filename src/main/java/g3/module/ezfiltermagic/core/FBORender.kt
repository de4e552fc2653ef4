package g3.module.ezfiltermagic.core

/** A filter stage that draws into its own bitmap (frame buffer), so it can sit in a pipeline's filter chain. */
open class FBORender : FilterRender()
