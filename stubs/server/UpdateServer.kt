/*
 * Stand-in for the app's update server (the host of the version URL in AppCheckUtils, which
 * DBUtils.checkServer reads), a server that can't be had here. An HTTPS server on this machine
 * (loopback), since the app fetches the database over https only:
 * - /Upload/software/app_version_control.xml: the version file, in the form of the one the app
 *   ships (assets/app_version_control.xml), made from the newest app and database the server keeps;
 * - the database zip that file's Database/Url names: the database's files the server keeps, with the
 *   version file as served (the app unzips it into its database folder and reads its local version
 *   from there).
 * The app finds it through one setting, the system property hwlink.update.url (by default the URL
 * the code names): start() points it here and makes this JVM, the phone, trust the server's
 * certificate (made for 127.0.0.1 on each start with the JDK's keytool), as a phone trusts the real
 * server's. Start it from code: `UpdateServer().start()`, `stop()`.
 */
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import java.security.KeyStore
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

class UpdateServer(
    // the newest app and database the server offers
    var appVersion: String = "2.4.4",
    var appCode: Int = 244,
    var dbVersion: String = "1.0",
    var dbCode: Int = 1
) {
    /** the database's files (name → content) that its zip carries */
    val dbFiles = LinkedHashMap<String, ByteArray>()

    /** the paths asked for, in order */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf<String>())

    private var server: HttpsServer? = null
    private var oldUrl: String? = null

    val base: String get() = "https://127.0.0.1:${server!!.address.port}"
    val versionUrl: String get() = "$base$VERSION_PATH"
    private val dbPath: String get() = "/Upload/database/Database_$dbVersion.zip"

    /** the version file as served: tab-indented, as the app's check trims its values of tabs and line feeds */
    fun versionFile(): String = """<?xml version="1.0" encoding="utf-8"?>
<VersionControl>
	<Application>
		<Version>$appVersion</Version>
		<VersionCode>$appCode</VersionCode>
		<Url>$base/Upload/software/HWLink2_$appVersion.apk</Url>
		<ReadmeEn></ReadmeEn>
		<ReadmeCn></ReadmeCn>
	</Application>
	<Database>
		<Version>$dbVersion</Version>
		<VersionCode>$dbCode</VersionCode>
		<Url>$base$dbPath</Url>
		<ReadmeEn></ReadmeEn>
		<ReadmeCn></ReadmeCn>
	</Database>
</VersionControl>
"""

    private fun dbZip(): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            (dbFiles + ("app_version_control.xml" to versionFile().toByteArray())).forEach { (name, bytes) ->
                zip.putNextEntry(ZipEntry(name))
                zip.write(bytes)
                zip.closeEntry()
            }
        }
        return out.toByteArray()
    }

    fun start(port: Int = 0): UpdateServer {
        val pass = "update".toCharArray()
        val keys = keyStore(pass)
        val serverSsl = SSLContext.getInstance("TLS", "SunJSSE").apply {
            init(KeyManagerFactory.getInstance("SunX509", "SunJSSE").apply { init(keys, pass) }.keyManagers, null, null)
        }
        server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            httpsConfigurator = HttpsConfigurator(serverSsl)
            createContext("/") { serve(it) }
            start()
        }
        // the phone trusts the server's certificate
        val clientSsl = SSLContext.getInstance("TLS", "SunJSSE").apply {
            init(null, TrustManagerFactory.getInstance("PKIX", "SunJSSE").apply { init(keys) }.trustManagers, null)
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(clientSsl.socketFactory)
        oldUrl = System.getProperty(URL_PROPERTY)
        System.setProperty(URL_PROPERTY, versionUrl)
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
        oldUrl?.let { System.setProperty(URL_PROPERTY, it) } ?: System.clearProperty(URL_PROPERTY)
    }

    private fun serve(exchange: HttpExchange) {
        exchange.use {
            val path = it.requestURI.path
            requests.add(path)
            val body = when (path) {
                VERSION_PATH -> versionFile().toByteArray()
                dbPath -> dbZip()
                else -> null
            }
            if (body == null || it.requestMethod != "GET") {
                it.sendResponseHeaders(404, -1)
            } else {
                it.sendResponseHeaders(200, body.size.toLong())
                it.responseBody.write(body)
            }
        }
    }

    /** a key pair with a self-signed certificate for 127.0.0.1, made by the JDK's keytool */
    private fun keyStore(pass: CharArray): KeyStore {
        val dir = Files.createTempDirectory("update-server").toFile()
        val file = File(dir, "server.p12")
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        val process = ProcessBuilder(
            keytool, "-genkeypair", "-alias", "server", "-keyalg", "EC", "-groupname", "secp256r1",
            "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "365",
            "-storetype", "PKCS12", "-keystore", file.path, "-storepass", String(pass)
        ).redirectErrorStream(true).start()
        val output = process.inputStream.readBytes()
        if (process.waitFor() != 0) throw IllegalStateException("keytool: " + String(output))
        return KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, pass) } }
            .also { dir.deleteRecursively() }
    }

    companion object {
        const val URL_PROPERTY = "hwlink.update.url"
        const val VERSION_PATH = "/Upload/software/app_version_control.xml"
    }
}
