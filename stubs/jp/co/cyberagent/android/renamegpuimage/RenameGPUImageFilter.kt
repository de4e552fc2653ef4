// Stand-in for jp.co.cyberagent.android.renamegpuimage.RenameGPUImageFilter (a renamed GPUImage fork, not served
// here): written in this project; it names the served jp.co.cyberagent.android:gpuimage:2.1.0 filter base class.
package jp.co.cyberagent.android.renamegpuimage

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

/**
 * The renamed filter is GPUImage's own filter base, so `RenameGPUImageFilter()` is the plain (no-effect) filter
 * and every filter of jp.co.cyberagent.android.gpuimage.filter is a RenameGPUImageFilter.
 */
typealias RenameGPUImageFilter = GPUImageFilter
