// Build step run by gmavenplus at generate-sources (see pom.xml):
// 1. puts each AAR's classes.jar on the compile, test-compile and test class paths;
// 2. makes R.java and the resource APK with Debian's aapt (app res first, then the AARs' res);
// 3. writes Robolectric's test_config.properties;
// 4. maps the Kotlin Android Extensions plugin from the embeddable compiler's IntelliJ package
//    (org.jetbrains.kotlin.com.intellij) back to the plain compiler's (com.intellij).
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.Remapper

import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

File base = project.basedir
File target = new File(project.build.directory)
Properties props = project.properties

// 1. AARs
List<File> resDirs = []
List<String> packages = []
project.artifacts.each { a ->
    if (a.type != 'aar') return
    File dir = new File(target, "aars/${a.groupId}-${a.artifactId}")
    if (!dir.isDirectory()) {
        new ZipFile(a.file).withCloseable { zip ->
            zip.entries().each { ZipEntry e ->
                File out = new File(dir, e.name)
                if (e.isDirectory()) { out.mkdirs(); return }
                out.parentFile.mkdirs()
                out.withOutputStream { it << zip.getInputStream(e) }
            }
        }
    }
    File classes = new File(dir, 'classes.jar')
    if (classes.isFile()) {
        a.file = classes
        DefaultArtifactHandler handler = new DefaultArtifactHandler('aar')
        handler.addedToClasspath = true
        a.artifactHandler = handler
    }
    File res = new File(dir, 'res')
    if (res.isDirectory()) resDirs << res
    File rTxt = new File(dir, 'R.txt')
    if (rTxt.isFile() && rTxt.length() > 0) {
        packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    }
}

// 2. aapt
File gen = new File(target, 'generated-sources/r')
gen.mkdirs()
File apk = new File(target, 'resources.ap_')
File manifest = new File(base, 'src/main/AndroidManifest.xml')
List<String> cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
                    '-M', manifest.path, '-I', props.getProperty('android.framework.res'),
                    '-J', gen.path, '-F', apk.path, '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
cmd += ['-A', new File(base, 'src/main/assets').path, '--extra-packages', packages.join(':')]
Process p = cmd.execute()
p.consumeProcessErrorStream(System.err)
p.consumeProcessOutputStream(System.out)
if (p.waitFor() != 0) throw new IllegalStateException('aapt failed: ' + cmd.join(' '))
project.addCompileSourceRoot(gen.path)

// 3. Robolectric's resources
File config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${manifest.absolutePath}\n" +
        "android_resource_apk=${apk.absolutePath}\n" +
        "android_custom_package=com.ixvivel.dayrtrade\n"

// 4. Kotlin Android Extensions for the plain compiler
File published = new File(target, 'kotlin-android-extensions.jar')
File remapped = new File(props.getProperty('kotlin.android.extensions'))
if (!remapped.isFile() || remapped.lastModified() < published.lastModified()) {
    String prefix = 'org/jetbrains/kotlin/com/intellij/'
    Remapper remapper = new Remapper() {
        @Override
        String map(String name) {
            name.startsWith(prefix) ? name.substring('org/jetbrains/kotlin/'.length()) : name
        }
    }
    new ZipFile(published).withCloseable { zip ->
        new ZipOutputStream(new FileOutputStream(remapped)).withCloseable { out ->
            zip.entries().each { ZipEntry e ->
                if (e.isDirectory()) return
                byte[] bytes = zip.getInputStream(e).bytes
                if (e.name.endsWith('.class')) {
                    ClassWriter writer = new ClassWriter(0)
                    new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0)
                    bytes = writer.toByteArray()
                }
                out.putNextEntry(new ZipEntry(e.name))
                out.write(bytes)
                out.closeEntry()
            }
        }
    }
}
