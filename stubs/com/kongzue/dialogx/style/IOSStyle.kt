// Stand-in for DialogX's IOSStyle (com.kongzue.dialogx.style, its own artifact not served by any
// registry): the global dialog style, built on the MaterialStyle that the served DialogX holds.
package com.kongzue.dialogx.style

class IOSStyle : MaterialStyle() {
    companion object {
        fun style(): IOSStyle = IOSStyle()
    }
}
