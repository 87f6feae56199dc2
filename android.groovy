// Build step (gmavenplus, generate-sources) for what Maven lacks on Android:
// 1. each resolved AAR is unpacked under target/aars and its classes.jar (and libs/*.jar) stand for it
//    on the class paths of kotlinc, javac and surefire;
// 2. Debian's aapt (v1) makes R for the app and each library package, and target/resources.ap_,
//    the resources package Robolectric loads. The libraries' res are first rewritten into forms aapt v1 reads.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def base = project.basedir
def target = new File(project.build.directory)
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true

def resolved = new LinkedHashSet(project.artifacts)
def libraries = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aars/${a.groupId}-${a.artifactId}-${a.version}")
    if (!dir.exists()) new java.util.zip.ZipFile(a.file).withCloseable { zip ->
        zip.entries().findAll { !it.directory }.each { e ->
            def out = new File(dir, e.name)
            out.parentFile.mkdirs()
            out.bytes = zip.getInputStream(e).bytes
        }
    }
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler = jarHandler
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { lib ->
        def extra = new DefaultArtifact(a.groupId, "${a.artifactId}-${lib.name - '.jar'}", a.version, a.scope, 'jar', null, jarHandler)
        extra.file = lib
        resolved << extra
    }
    if (a.scope != 'test') libraries << dir
}
project.resolvedArtifacts = resolved

// Libraries' res in forms aapt v1 reads
def macros = [:]
libraries.each { dir ->
    new File(dir, 'res/values/values.xml').with { f ->
        if (f.exists()) (f.text =~ /<macro name="([^"]+)">([^<]*)<\/macro>/).each { macros[it[1]] = it[2] }
    }
}
def rDir = new File(target, 'generated-sources/r')
def apk = new File(target, 'resources.ap_')
def appRes = new File(base, 'src/main/res')
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def inputs = [manifest] + (appRes.exists() ? appRes.listFiles().collect { it.listFiles() as List }.flatten() : [])
def stamp = new File(target, 'aapt.stamp')
def stampText = (libraries*.path + inputs.collect { "${it.path}:${it.lastModified()}" }).join('\n')
if (!(stamp.exists() && stamp.text == stampText && apk.exists())) {
    def resArgs = ['-S', appRes.path]
    def packages = []
    libraries.each { dir ->
        def res = new File(dir, 'res')
        def rTxt = new File(dir, 'R.txt')
        if (!res.exists() || !rTxt.exists() || rTxt.length() == 0) return
        packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
        def out = new File(target, "aar-res/${dir.name}")
        if (!out.exists()) {
            res.eachFileRecurse(groovy.io.FileType.FILES) { f ->
                def folder = f.parentFile.name
                def v = (folder =~ /-v(\d+)/)
                if (v.find() && (v.group(1) as int) >= 30) return
                def dest = new File(out, "${folder}/${f.name}")
                dest.parentFile.mkdirs()
                if (!f.name.endsWith('.xml')) { dest.bytes = f.bytes; return }
                def t = f.getText('UTF-8')
                t = t.replaceAll(/<macro name="[^"]+">[^<]*<\/macro>/, '')
                t = t.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, name -> macros[name] }
                t = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                t = t.replaceAll(/<attr [^>]*name="android:[^>]*>/) { it.replaceAll(/\s+format="[^"]*"/, '') }
                t = t.replaceAll(/<dimen name="([^"]+)">([^<]*%)<\/dimen>/, '<item type="dimen" name="$1">$2</item>')
                t = t.replaceAll(/<attr name="android:lStar"\s*\/>/, '')
                if (folder.startsWith('layout')) t = t.replace('"@id/', '"@+id/')
                dest.setText(t, 'UTF-8')
            }
        }
        resArgs += ['-S', out.path]
    }
    rDir.deleteDir()
    rDir.mkdirs()
    def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest.path,
               '-I', project.properties['framework.res'], '-J', rDir.path, '-F', apk.path] + resArgs +
              ['--extra-packages', packages.join(':')]
    def proc = cmd.execute()
    def err = new StringBuffer()
    proc.consumeProcessOutput(err, err)
    if (proc.waitFor() != 0) throw new RuntimeException("aapt failed:\n${err}")
    // aapt v1 does not know android:lStar (API 31): put it back into ColorStateListItem, as aapt2 would
    rDir.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        def t = f.text
        def m = t =~ /int\[\] ColorStateListItem = \{([^}]*)\}/
        if (!m.find()) return
        def ids = m.group(1).split(',')*.trim().findAll { it }
        ids << '0x01010647'
        ids.sort { Long.decode(it) }
        t = t.replace(m.group(0), "int[] ColorStateListItem = { ${ids.join(', ')} }")
        def index = ids.indexOf('0x01010647')
        t = t.replaceAll(/(ColorStateListItem_\w+ = )(\d+);/) { all, head, n ->
            "${head}${(n as int) >= index ? (n as int) + 1 : n};"
        }
        t = t.replace('public static final int ColorStateListItem_android_alpha',
                "public static final int ColorStateListItem_android_lStar = ${index};\n        public static final int ColorStateListItem_android_alpha")
        f.text = t
    }
    stamp.text = stampText
}
project.addCompileSourceRoot(rDir.path)
